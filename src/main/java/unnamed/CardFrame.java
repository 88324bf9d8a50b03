/*
 * Shows the state of one CardPanel in a small window. refresh builds an HTML table of kind, label
 * and the icon provider's state description, puts it in a label, then calls updateButtons to
 * decide whether the action button appears and what it says. Pressing that button turns the
 * provider's current state into a four-argument request of type 22 and queues it through
 * Dokument.addTask. The panel's fields are read anew on each refresh, so calling refresh after the
 * panel changes keeps text and caption in step.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class CardFrame extends AppFrame 
{
    private CardPanel    card = null;

    private JButton doItButton;
    private JButton closeButton;
    private JLabel  infoLabel;
    private JPanel  buttonPanel;
    private JPanel  infoPanel;

    public CardFrame(CardPanel panel)
    {
        // The title is the panel address and kind name joined by a dash. The icon path is never
        // null, so AppFrame installs its shown and moved listeners and the F1 handling.
        super(
            String.format("%d-%s", panel.address, panel.getKindName()),
            String.format("Icony/%s", CardState.iconName(panel.kind, 0)));

        card = panel;
        // Goes through AppFrame.setSize, which clamps each side to getMaxSize.
        setSize(250, 300);
        setLocationByPlatform(true);
        // The components must exist before setLanguage, updateButtons and refresh touch them.
        initComponents();
        setLanguage();
        updateButtons();
        refresh();
        setVisible(true);
    }
    
    private void initComponents()
    {
        infoPanel = new JPanel();
        infoLabel = new JLabel();
        buttonPanel = new JPanel();
        doItButton = new JButton();
        closeButton = new JButton();

        infoPanel.setLayout(new BorderLayout());

        infoLabel.setBackground(new Color(212, 208, 200));

        infoLabel.setHorizontalAlignment(SwingConstants.LEFT);
        infoLabel.setVerticalAlignment(SwingConstants.TOP);
        infoLabel.setFocusable(false);
        // A JLabel paints its background color only when opaque.
        infoLabel.setOpaque(true);
        infoLabel.setVerticalTextPosition(SwingConstants.TOP);

        infoPanel.add(infoLabel, BorderLayout.CENTER);


        getContentPane().add(infoPanel, BorderLayout.CENTER);

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        // Under BorderLayout.SOUTH only the preferred height of 33 counts; the width is stretched
        // to the frame.
        buttonPanel.setPreferredSize(new Dimension(100, 33));
        doItButton.setText("Do it");
        doItButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent evt)
            {
                onDoIt();
            }
        });
        buttonPanel.add(doItButton);

        closeButton.setText("Zamknij");
        closeButton.addActionListener(new ActionListener()
        {
            public final void actionPerformed(ActionEvent evt)
            {
                closePanel();
            }
        });
        buttonPanel.add(closeButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    }

    private void closePanel()
    {
        // Hides the window without disposing it, so the same instance can be shown again.
        setVisible(false);
    }
    
    private void onDoIt()
    {
        sendCardRequest();
    }
    
    private void updateButtons()
    {
        // Only card kinds 1 and 2 get the action button.
        boolean controlled = 
            (card.kind == 1) ||
            (card.kind == 2);
        
        doItButton.setVisible(controlled);
        if (controlled)
        {
            String buttonCaption = Translations.getText("panel_card", "off_hook");
            // Any of flags 16, 32 or 64 switches the caption from the off_hook text to the on_hook
            // text.
            if (card.iconProvider.hasFlag(16) ||
                    card.iconProvider.hasFlag(32) ||
                    card.iconProvider.hasFlag(64))
            {
                buttonCaption = Translations.getText("panel_card", "on_hook");
            }
            doItButton.setText(buttonCaption);
        }
    }
    
    public final void refresh()
    {
        String msg;
        // Kind -1 shows just the kind name in bold instead of the table.
        if (card.kind != -1)
        {
            String stateMsg = card.iconProvider.describe();
            
            HtmlTable table = new HtmlTable();
            table.setAttributes(
                String.format("border='0' cellspacing='0'"));
        
            XmlElement li = HtmlTable.makeCell(Translations.getText("panel_card", "kind"), "b");
            XmlElement ci = HtmlTable.makeCell(card.getKindName());
            table.addRow(li, ci);

            li = HtmlTable.makeCell(Translations.getText("panel_card", "portCom"), "b");
            ci = HtmlTable.makeCell(card.label);
            table.addRow(li, ci);

            li = HtmlTable.makeCell(Translations.getText("panel_card", "state"), "b");
            // Keeps the state heading at the top when the description spans several lines.
            li.setAttributes("VALIGN=TOP");
            ci = HtmlTable.makeCell(stateMsg);
            table.addRow(li, ci);
            
            msg = table.toString();
        }
        else
            msg = String.format("<html><b>%s <br></html>", card.getKindName());

        infoLabel.setText(msg);
        updateButtons();
    }

    private void sendCardRequest()
    {
        ResponseRouter task = new ResponseRouter();
        task.requestType = 22;

        String cardNumber = Integer.toString(card.address);
        String channel  = card.label;

        int state = card.iconProvider.state;
        // States 0 and 8 send ODB, and states 1, 16, 32 and 64 send BRK. For any other state args
        // stays as ResponseRouter built it, and the task is queued only if args then holds exactly
        // four items.
        switch (state)
        {
        case 0:
        case 8:
            
            task.args = new Object[] {"CARD", cardNumber, channel, "ODB"};
            break;
            
        case 1:
        case 16:
        case 32:
        case 64:
            task.args = new Object[] {"CARD", cardNumber, channel, "BRK"};
            break;
            
        default:
            break;
        }
        
        if ((task.args != null) && (task.args.length == 4))
        {
            Dokument.addTask(task, this);
        }
    }
    
    /**
     * Ustawia język formularza
     */
    private void setLanguage()
    {
        closeButton.setText(Translations.getText("button", "zamknij"));
    }
    
}
