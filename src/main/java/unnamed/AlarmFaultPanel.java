/*
 * Edits actions on a two-tab panel whose tab titles come from the alarmy and awarie translation
 * keys. Actions are loaded either by abonentI or by packid, always passing the codes 1 and 4
 * together. The constructor turns editing on, then wires the buttons, sets the tab titles and sets
 * the mnemonics. The clear button deletes records 1 and 4 and the save button saves records 1 and
 * 4; each listener calls a static click method, which calls a private handler.
 */
package unnamed;

import STAM.Dokument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

public final class AlarmFaultPanel extends ActionEditPanel
{
    public AlarmFaultPanel(Dokument doc, Zone zone)
    {
        super(doc, zone);
        setEditingEnabled(true);
        this.addTabListeners();
        this.setLanguage();
        this.setTabMnemonics();
    }
    
    
    public final void init(int abonentI)
    {
        super.queryActionsByAbonent(abonentI, 1, 4);
    }
    
    public final void showFaults(int packid)
    {
        super.queryActionsByIdent(packid, 1, 4);
    }

    private void onAlarmsTab()
    {
        this.deleteRecord(1);
        this.deleteRecord(4);
    }
    
    private void onFaultsTab()
    {
        this.saveRecord(1);
        this.saveRecord(4);
    }

    private void addTabListeners()
    {
        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                AlarmFaultPanel.onAlarmsClick(AlarmFaultPanel.this, evt);
            }
        });

        saveButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                AlarmFaultPanel.onFaultsClick(AlarmFaultPanel.this, evt);
            }
        });
    }

    private void setLanguage()
    {
        tabs.setTitleAt(0, Translations.getText("panel_dzialania", "alarmy"));
        tabs.setTitleAt(1, Translations.getText("panel_dzialania", "awarie"));
    }

    private void setTabMnemonics()
    {
        // Alt+Q selects tab 0 and Alt+W tab 1; both indexes must exist, since setMnemonicAt throws
        // for an out-of-range index.
        tabs.setMnemonicAt(0, KeyEvent.VK_Q);
        tabs.setMnemonicAt(1, KeyEvent.VK_W);
    }


    public static void onAlarmsClick(AlarmFaultPanel panel, ActionEvent event)
    {
        panel.onAlarmsTab();
    }

    public static void onFaultsClick(AlarmFaultPanel panel, ActionEvent event)
    {
        panel.onFaultsTab();
    }
}
