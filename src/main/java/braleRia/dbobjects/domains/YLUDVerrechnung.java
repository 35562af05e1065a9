/*
 * Fixed lookup domain of four billing choices (yes, no, warranty, never), coded 1 to 4; the
 * constructor pairs each Key code with its label for YLookUpDomain.
 */
package braleRia.dbobjects.domains;

import projektY.base.YLookUpDomain;
import projektY.base.YLookUpValue;

public class YLUDVerrechnung extends YLookUpDomain {
    
    public enum Key {
        ja(1),
        nein(2),
        garantie(3),
        nie(4);

        
        private int key;
        
        Key(int aKey){
            this.key = aKey;
        }
        /**
         * Returns the code that the constructor passes to YLookUpValue.
         */
        public int asInt(){
            return this.key;
        }
    }
    
    public YLUDVerrechnung() {
        super(new YLookUpValue[] {
            new YLookUpValue(Key.ja.asInt(),       "ja"),
            new YLookUpValue(Key.nein.asInt(),     "nein"),
            new YLookUpValue(Key.garantie.asInt(), "Garantie"),
            new YLookUpValue(Key.nie.asInt(),      "nie")
        });
    } 
}
