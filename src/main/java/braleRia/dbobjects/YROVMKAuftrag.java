/*
 * Order that extends the base order with a list of tasks and a list of letters.
 */
package braleRia.dbobjects;

import amitare.YAmitareSession;
import amitare.dbobjects.YROAngebot;
import amitare.dbobjects.YROAuftrag;

import projektY.base.YException;

public class YROVMKAuftrag extends YROAuftrag {
	private YDLAufgaben aufgaben;
	private YDLBriefe briefe;
	
	/**
	 * Both lists are built from the session field and this order, so the session must already be
	 * set when this runs; tasks are added before letters.
	 */
	protected void addExtensions() throws YException {
		// The lists are also kept in fields so they stay reachable after being added.
		aufgaben = new YDLAufgaben(session, this);
		addDetailList(aufgaben);
		briefe = new YDLBriefe(session, this);
		addDetailList(briefe);
	}
	
	public YROVMKAuftrag(YAmitareSession session) throws YException {
		super(session);
	}
	public YROVMKAuftrag(YROAngebot angebot, int prjId) throws YException { 
		super(angebot, prjId);
	}
}
