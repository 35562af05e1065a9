/*
 * Report generator that fills parameters either from a user input dialog or from prepared values
 * registered beforehand with addPreparedParam. Prepared values are keyed as table:attribute or
 * table:attribute:preparedID, so a lookup through getPreparedParam must build its name in exactly
 * that form.
 */
package braleRia.LaTeXReport;

import java.io.FileNotFoundException;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import projektY.base.YException;
import projektY.database.YSession;
import projektY.latex.YLaTeXReportGenerator;

public class LaTeXReport extends YLaTeXReportGenerator {  
	/**
	 * Created lazily by the first addPreparedParam call and null until then.
	 */
	private Hashtable<String, String> preparedParamsList;
	
	public LaTeXReport(String nameOutputFile, YSession session) throws FileNotFoundException {
		super(nameOutputFile, session);
	}

	protected String askParameter(String label) throws YException {
		// JOptionPane.showInputDialog returns null when the user cancels, so callers can receive
		// null here.
		return JOptionPane.showInputDialog(label + ":");
	}

	protected String getPreparedParam(String name) {
		// Yields null both when nothing has been added yet and when the key is absent.
		return preparedParamsList == null ? null : preparedParamsList.get(name);
	}

	/**
	 * Zusatzparameter hinzufügen
	 * @param table Name der Tabelle
	 * @param attribute Attributname
	 * @param value Attributwert
	 * @throws YException
	 */
	public void addPreparedParam(String table, String attribute, String value) throws YException {
		// A null value would make Hashtable throw, and a null name would end up as the text null
		// inside the key, so all three are refused up front.
		if (table == null || attribute == null || value == null) throw new YException("Tabellenname, Attribut oder Wert unbelegt!");
		if (preparedParamsList == null) preparedParamsList = new Hashtable<String, String>();
		// Example: table rechnungen with attribute nr gives the key rechnungen:nr; a second call
		// with the same pair replaces the earlier value.
		preparedParamsList.put(table + ":" + attribute, value);
	}

	/**
	 * Zusatzparameter hinzufuegen
	 * @param table Name der Tabelle
	 * @param attribute Attributname
	 * @param value Attributwert
	 * @param preparedID ID
	 * @throws YException
	 */
	public void addPreparedParam(String table, String attribute, String value, String preparedID) throws YException {
		if (table == null || attribute == null || value == null || preparedID == null) throw new YException("Tabellenname, Attribut, Wert oder preparedID unbelegt!");
		if (preparedParamsList == null) preparedParamsList = new Hashtable<String, String>();
		// The extra ID lets one table and attribute hold several values, e.g. rechnungen:nr:2
		// beside rechnungen:nr.
		preparedParamsList.put(table + ":" + attribute + ":" + preparedID, value);
	}



	
}
