package unnamed;

import STAM.Dokument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Działania dla stref czasowych: rekordy tabeli action rodzajów 10 (TYP A) i 11 (TYP B).
 */
public final class TimeTabPanel extends ActionEditPanel
{
    public TimeTabPanel(Dokument doc, Zone zone)
    {
        super(doc, zone);
        setEditingEnabled(true);
        this.addButtonListeners();
    }

    public final void init(int abonentId)
    {
        // Kinds 10 and 11 are queried together, the same pair that clear and save act on.
        super.queryActionsByAbonent(abonentId, 10, 11);
    }

    /** Wczytuje działania identyfikatora (po skopiowaniu ich na serwerze). */
    public final void setTabEnabled(int stationId)
    {
        // Loads kinds 10 and 11 by station ident rather than by subscriber. No enabled state is
        // changed here.
        super.queryActionsByIdent(stationId, 10, 11);
    }

    private void onClear()
    {
        // Both clear and save handle kind 10 first, then kind 11.
        this.deleteRecord(10);
        this.deleteRecord(11);
    }

    private void onSave()
    {
        this.saveRecord(10);
        this.saveRecord(11);
    }

    private void addButtonListeners()
    {
        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Listeners forward through the static handlers, which call the private onClear
                // and onSave.
                TimeTabPanel.onClearClick(TimeTabPanel.this, evt);
            }
        });

        saveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                TimeTabPanel.onSaveClick(TimeTabPanel.this, evt);
            }
        });
    }

    public static void onClearClick(TimeTabPanel panel, ActionEvent event)
    {
        panel.onClear();
    }

    public static void onSaveClick(TimeTabPanel panel, ActionEvent event)
    {
        panel.onSave();
    }
}
