/*
 * Fixed lookup domain of two German letter closings: Key supplies the integer codes, and the
 * constructor pairs each code with its display text and passes the array to YLookUpDomain.
 */
package braleRia.dbobjects.domains;

import projektY.base.YLookUpDomain;
import projektY.base.YLookUpValue;

public class YLUDBriefschluss extends YLookUpDomain {
    
    public enum Key {
        mitFreundlichenGruessen(1),
        hochachtungsvoll(2);

        private int key;
        
        Key(int aKey){
            this.key = aKey;
        }
        public int asInt(){
            return this.key;
        }
    }
    
    public YLUDBriefschluss() {
        super(new YLookUpValue[] {
            new YLookUpValue(Key.mitFreundlichenGruessen.asInt(), "Mit freundlichen Grüßen"),
            new YLookUpValue(Key.hochachtungsvoll.asInt(), "Hochachtungsvoll")
        });
    } 
}
