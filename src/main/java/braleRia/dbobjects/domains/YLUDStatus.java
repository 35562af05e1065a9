/*
 * Fixed lookup domain of three processing states (new, in progress, done), coded 1 to 3; the
 * constructor pairs each Key code with its German label and hands the array to YLookUpDomain.
 */
package braleRia.dbobjects.domains;

import projektY.base.YLookUpDomain;
import projektY.base.YLookUpValue;

public class YLUDStatus extends YLookUpDomain {
    
    public enum Key {
        neu(1),
        inBearbeitung(2),
        fertig(3);

        private int key;
        
        Key(int aKey){
            this.key = aKey;
        }
        public int asInt(){
            return this.key;
        }
    }
    
    public YLUDStatus() {
        super(new YLookUpValue[] {
            new YLookUpValue(Key.neu.asInt(), "neu"),
            new YLookUpValue(Key.inBearbeitung.asInt(), "in Bearbeitung"),
            new YLookUpValue(Key.fertig.asInt(),   "fertig")
        });
    } 
}
