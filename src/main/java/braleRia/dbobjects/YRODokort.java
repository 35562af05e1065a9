/*
 * Single document location in vmk.dokorte: a required storage location with an optional
 * description; task link lists point to these rows by dokort_id.
 */
package braleRia.dbobjects;

import projektY.base.YException;
import projektY.database.YColumnDefinition.FieldType;
import projektY.database.YRowObject;
import projektY.database.YSession;

public class YRODokort extends YRowObject {
	public YRODokort(YSession session) throws YException {
		super(session, 12);
		setLabel("Dokumentort");
		
		addPkField("dokort_id", false);
		addDBField("uri", FieldType.STRING).setLabel("Ablageort").setNotNull(true);
		addDBField("text", FieldType.STRING).setLabel("Beschreibung");
		
		setTableName("vmk.dokorte");
		finalizeDefinition();
	}
}
