package de.elvivan.controls;

import de.elvivan.controls.editors.ColorEditor;
import de.elvivan.controls.models.RevolutionColorTableModel;
import de.elvivan.controls.renderer.ColorRenderer;
import de.elvivan.controls.renderer.RevolutionColorTableRenderer;
import de.elvivan.models.SettingsModel;
import de.elvivan.settings.Revolution;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Tabelle fuer die Revolution-Farben, also ein konkretes Objekt der MVC-View fuer
 * das Model RevolutionColorTableModel. Spezialisiert die Tabelle ein wenig,
 * z.B. Ueberschrift, fuegt ein paar Listener hinzu und definiert die Zellrenderer
 * und Editoren.
 *
 */
public class RevolutionColorTable extends JTable {
    /**
	 * Serialisierungs-ID
	 */
	private static final long serialVersionUID = -802970242124958258L;
	/**
	 * Indikator ob eine Zeile selektiert wurde
	 */
	public static int NO_ROW_SELECTED = -1;
	/**
	 * Logger fuer Debugmeldungen
	 */
	private static Log log = LogFactory.getLog(RevolutionColorTable.class);
	/**
	 * Das eigene Model fuer die Tabelle
	 */
	private RevolutionColorTableModel colorTableModel;
	
    /**
     * Konstruktor mit der zugehoerigen SettingsModel
     * @param model
     */
    public RevolutionColorTable(SettingsModel model) {
    	// The model must be set before the column model is used. setModel builds the columns from
    	// it, and columns 0 and 1 are accessed below.
    	colorTableModel = new RevolutionColorTableModel(model);
        setModel(colorTableModel);

        // Columns cannot be moved, so view columns 0 and 1 stay equal to model columns 0 and 1.
        // The widths, editor and renderers below are attached by these fixed indices.
        getTableHeader().setReorderingAllowed(false);
        getTableHeader().setResizingAllowed(false);

        // With auto-resize off, the preferred widths apply unchanged, 40 + 285 = 325 pixels in
        // total.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Spaltenbreite justieren
        getColumnModel().getColumn(Revolution.IDX_INDEX).setPreferredWidth(40);
        getColumnModel().getColumn(Revolution.IDX_COLOR).setPreferredWidth(285);

        // Editor and renderers are attached to the current columns. If the columns were rebuilt by
        // a later setModel, they would be lost.
        setCellEditorData();
        setCellDataRender();

        // Header zentrieren
        JTableHeader header = getTableHeader();
        TableCellRenderer rendererFromHeader = header.getDefaultRenderer();
        // The cast relies on the header's default renderer being a JLabel, as in Swing's default.
        // Any other renderer throws ClassCastException.
        JLabel headerLabel = (JLabel) rendererFromHeader;
        headerLabel.setHorizontalAlignment(JLabel.CENTER);
    }

    /**
     * Hinzufuegen des einen Model-Listeners
     *
     * @param listener
     * Der Listener, der benachrichtigt werden moechte
     */
    public void addModelListener(TableModelListener listener) {
        colorTableModel.addTableModelListener(listener);
    }
    
    /**
     * Hinzufuegen des einen Selection-Listeners
     * @param listener
     */
    public void addSelectionListener(ListSelectionListener listener){
    	this.getSelectionModel().addListSelectionListener(listener);
    }

    /**
     * Legt den Renderer fuer die Zellen an und verknuepft ihn mit den jeweiligen
     * Spalten.
     */
    private void setCellDataRender(){
        getColumnModel().getColumn(Revolution.IDX_INDEX).setCellRenderer(new RevolutionColorTableRenderer());
        getColumnModel().getColumn(Revolution.IDX_COLOR).setCellRenderer(new ColorRenderer(true));
    }

    /**
     * Zellen Editor anlegen und mit Spalte verknuepfen
     */
    private void setCellEditorData() {
        // Spalte fuer Color, also 1, mit Color Editor zum aendern versehen
        getColumnModel().getColumn(Revolution.IDX_COLOR).setCellEditor(new ColorEditor());
    }

    @Override
	public int getRowCount(){
    	return colorTableModel.getRowCount();
    }

    /**
     * Aktualisiere den Inhalt der Tabelle.
     *
     * @param keepSelection
     *            Soll die Auswahl erhalten bleiben?
     */
    public void refreshContent(boolean keepSelection) {
        // getSelectedRow returns -1 when nothing is selected, which matches NO_ROW_SELECTED.
        int oldSelectionRow = getSelectedRow();
        // A full data change clears the JTable selection, so the old row is selected again
        // afterwards. The old index must still exist after the refresh, otherwise
        // setRowSelectionInterval throws.
        colorTableModel.fireTableDataChanged();
        if (keepSelection && oldSelectionRow != NO_ROW_SELECTED) {
            setRowSelectionInterval(oldSelectionRow, oldSelectionRow);
        }
    }
}
