/*
 * Adapts the navigator window for the VMK variant. Orders are built as YROVMKAuftrag, which adds
 * task and letter lists, and are shown in PanVMKAuftrag. Invoice panels get an extra print tab on
 * top of the standard invoice panel.
 */
package braleRia;

import amitare.FrmNavigator;
import amitare.YAmitareSession;
import amitare.dbobjects.YROAngebot;
import amitare.dbobjects.YROAuftrag;
import amitare.dbobjects.YRORechnung;
import amitare.panels.PanAuftrag;
import amitare.panels.PanRechnung;

import braleRia.dbobjects.YROVMKAuftrag;
import braleRia.panels.PanVMKAuftrag;
import braleRia.panels.subpanels.PanDruckRechnung;

import javax.swing.JFrame;

import projektY.base.YException;
import projektY.utils.YConfigFile;

public class FrmVMKNavigator extends FrmNavigator {
	public FrmVMKNavigator(YAmitareSession session, YConfigFile configFile) {
		super(session, configFile);
	}
	
	/**
	 * Builds an empty VMK order on the session inherited from FrmNavigator; the narrower return
	 * type still satisfies code that expects a YROAuftrag.
	 */
	protected YROVMKAuftrag createAuftrag() throws YException {
		return new YROVMKAuftrag(super.session);
	}
	
	protected YROVMKAuftrag createAuftrag(YROAngebot angebot, int prjId) throws YException {
		return new YROVMKAuftrag(angebot, prjId);
	}
	
	
	/**
	 * Erzeugt eine neue Instanz von PanAuftrag mit Daten des Auftrags
	 * @throws YException 
	 */
	protected PanAuftrag createPanAuftrag(JFrame parent, YROAuftrag auftrag) throws YException{
		// The parent frame argument is not used; the navigator itself is passed to the panel.
		return new PanVMKAuftrag(this, auftrag);
	}

	/**
	 * Erzeugt PanRechnung mit dem Druck der Rechnung
	 * @throws YException
	 */
	protected PanRechnung createPanRechnung(JFrame parent, YRORechnung rechnung) throws YException{
		// Starts from the standard invoice panel and inserts the print subpanel at position 1
		// under the label "Druck", so the base panel's layout stays unchanged otherwise.
		PanRechnung panRechnung = super.createPanRechnung(parent, rechnung);
		panRechnung.insertPanel(new PanDruckRechnung(this, rechnung), 1, "Druck");
		return panRechnung;
	}
}
