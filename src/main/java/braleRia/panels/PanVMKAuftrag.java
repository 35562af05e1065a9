/*
 * Order panel that reuses PanAuftrag and adds a tasks subpanel and a letters subpanel for the same
 * order.
 */
package braleRia.panels;

import amitare.dbobjects.YROAuftrag;
import amitare.panels.PanAuftrag;

import braleRia.panels.subpanels.PanAufgaben;
import braleRia.panels.subpanels.PanBriefe;

import java.awt.Frame;

import projektY.base.YException;

public class PanVMKAuftrag extends PanAuftrag {

    /**
     * Both subpanels share this panel's frame and the given order; insertPanel receives them at
     * positions 3 and 4 under the titles Aufgaben and Briefe.
     */
    @Override
    protected void addExtensions(YROAuftrag auftrag) throws YException {
        this.insertPanel(new PanAufgaben(this.frame, auftrag), 3, "Aufgaben");
        this.insertPanel(new PanBriefe(this.frame, auftrag), 4, "Briefe");
    }

    /**
     * Creates new form PanVMKAuftrag
     * @param frame
     * @param auftrag
     * @throws projektY.base.YException
     */
    public PanVMKAuftrag(Frame frame, YROAuftrag auftrag) throws YException {
        super(frame, auftrag);
    }
}
