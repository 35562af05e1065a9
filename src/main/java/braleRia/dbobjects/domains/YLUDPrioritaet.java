/*
 * Fixed lookup domain of three priority levels, coded 1 for low up to 3 for high; the constructor
 * pairs each Key code with its label, in ascending order, for YLookUpDomain.
 */
package braleRia.dbobjects.domains;

import projektY.base.YLookUpDomain;
import projektY.base.YLookUpValue;

public class YLUDPrioritaet extends YLookUpDomain {
    
    public enum Key {
        niedrig(1),
        normal(2),
        hoch(3);

        private int key;
        
        Key(int aKey){
            this.key = aKey;
        }
        public int asInt(){
            return this.key;
        }
    }
    
    public YLUDPrioritaet() {
        super(new YLookUpValue[] {
            new YLookUpValue(Key.niedrig.asInt(), "niedrig"),
            new YLookUpValue(Key.normal.asInt(), "normal"),
            new YLookUpValue(Key.hoch.asInt(),   "hoch")
        });
    } 
}
