/* Stand-in für projektY (nicht aus einer Registry erhältlich): Wertebereich aus Nachschlagewerten. */
package projektY.base;

public class YLookUpDomain {
	private final YLookUpValue[] values;

	public YLookUpDomain(YLookUpValue[] values) {
		this.values = values;
	}

	public YLookUpValue[] getValues() {
		return values;
	}

	public String lookUp(int key) {
		for (YLookUpValue value : values) {
			if (value.getKey() == key) return value.toString();
		}
		return "";
	}
}
