/* Stand-in für projektY (nicht aus einer Registry erhältlich): Schlüssel und Text eines Nachschlagewerts. */
package projektY.base;

public class YLookUpValue {
	private final int key;
	private final String text;

	public YLookUpValue(int key, String text) {
		this.key = key;
		this.text = text;
	}

	public int getKey() {
		return key;
	}

	public String toString() {
		return text;
	}
}
