/*
 * Shows a modal message box with a bold head line, a scrollable read-only message and an OK
 * button, all built in initComponents. attach stores the owner's default button and focus
 * traversal policy, installs a ListFocusTraversalPolicy and moves focus into the dialog. detach,
 * which the OK button reaches through closeDialog, puts the stored policy and default button back
 * and refocuses the owner. Once the dialog is shown, OK becomes the root pane's default button, so
 * Enter presses it; dialog type 5 hides OK and leaves the dialog without a button of its own to
 * close it.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;

public final class ErrorDialog extends BaseDialog
{
  private JButton okButton;
  private JLabel headLabel;
  private JTextPane messageText;
  private JPanel messagePanel;
  private JPanel buttonPanel;
  private JPanel spacerPanel;
  private JPanel okPanel;
  private JButton hiddenButton;
  private JScrollPane messageScroll;
  /**
   * owner, focusPolicy and defaultButton are filled by attach and read back by detach to return
   * the owner to its earlier state.
   */
  public RootPaneContainer owner;
  public FocusTraversalPolicy focusPolicy;
  public JButton defaultButton;
  
  /** Creates new form ErrorDialog */
  public ErrorDialog(String head, String message, int dialogType) {
    // initComponents must run first, because updateOkButton and setText work on the components it
    // creates.
    initComponents();
    setModalMode(true);
    updateOkButton(dialogType);
    setText(head, message);
  }
  
  public ErrorDialog(int dialogType) {
    initComponents();
    updateOkButton(dialogType);
    setModalMode(true);
    // Empty head and message make setText put the wait text in the head.
    setText("", "");
  }
  
  @Override
  public final void setVisible(boolean visible)
  {
    super.setVisible(visible);
  }
  

































  private void initComponents()
  {
    messagePanel = new JPanel();
    headLabel = new JLabel();
    messageScroll = new JScrollPane();
    messageText = new JTextPane();
    buttonPanel = new JPanel();
    spacerPanel = new JPanel();
    okPanel = new JPanel();
    okButton = new JButton();
    hiddenButton = new JButton();
    
    // Showing the dialog calls focusOkButton, which makes OK the root pane's default button.
    addComponentListener(new ComponentAdapter() {
      public void componentHidden(ComponentEvent evt) {}
      
      public void componentShown(ComponentEvent evt) {
        ErrorDialog.this.onComponentShown(evt);
      }
    });
    setLayout(new GridBagLayout());
    
    messagePanel.setBackground(SystemColor.info);
    messagePanel.setBorder(BorderFactory.createEtchedBorder());
    messagePanel.setPreferredSize(new Dimension(400, 150));
    messagePanel.setLayout(new BorderLayout());
    
    // Style 1 is Font.BOLD.
    headLabel.setFont(new Font("Tahoma", 1, 11));
    headLabel.setHorizontalAlignment(SwingConstants.CENTER);
    headLabel.setText("head");
    headLabel.setMinimumSize(new Dimension(28, 20));
    headLabel.setPreferredSize(new Dimension(28, 20));
    messagePanel.add(headLabel, "North");
    
    messageScroll.setBorder(null);
    
    messageText.setBackground(SystemColor.info);
    messageText.setEditable(false);
    // Placeholder only; both constructors replace it through setText.
    messageText.setText("Błąd cos tam cos tam \n");
    messageText.setFocusable(false);
    messageText.setRequestFocusEnabled(false);
    messageScroll.setViewportView(messageText);
    
    messagePanel.add(messageScroll, "Center");
    
    buttonPanel.setBackground(SystemColor.info);
    buttonPanel.setPreferredSize(new Dimension(100, 30));
    // With one row of two cells and an empty spacer on the left, OK sits in the right half of the
    // strip.
    buttonPanel.setLayout(new GridLayout(1, 2));
    
    spacerPanel.setOpaque(false);
    buttonPanel.add(spacerPanel);
    
    okPanel.setOpaque(false);
    
    okButton.setText("OK");
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        ErrorDialog.this.onOkAction(evt);
      }
      
    });
    okPanel.add(okButton);
    
    buttonPanel.add(okPanel);
    
    messagePanel.add(buttonPanel, "South");
    
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    // A value of 0 is GridBagConstraints.REMAINDER, so the message panel ends its row and column
    // and the hidden button takes the next cell.
    gridBagConstraints.gridwidth = 0;
    gridBagConstraints.gridheight = 0;
    gridBagConstraints.insets = new Insets(0, 1, 0, 1);
    add(messagePanel, gridBagConstraints);
    
    hiddenButton.setText("jButton2");
    // A zero preferred size keeps the button out of sight while it still exists for attach to grab
    // focus.
    hiddenButton.setPreferredSize(new Dimension(0, 0));
    add(hiddenButton, new GridBagConstraints());
  }
  
  private void onOkAction(ActionEvent evt)
  {
    closeDialog();
  }
  
  private void onComponentShown(ComponentEvent evt) {
    focusOkButton();
  }
  
  private void focusOkButton() {
    getRootPane().setDefaultButton(okButton);
  }
  
  private void closeDialog() {
    detach();
  }
  
  /**
   * Ustawia nagłówek i treść komunikatu. Gdy oba są puste,
   * nagłówek przyjmuje tekst oczekiwania.
   *
   * @param head tekst nagłówka komunikatu
   * @param message tekst komunikatu
   */
  public final void setText(String head, String message) {
    // A null head or message throws NullPointerException here.
    if ((head.length() == 0) && (message.length() == 0)) { head = Translations.getText("dialog_wait", "w1");
    }
    setHeadText(head);
    setMessageText(message);
  }
  
  /**
   * Ustawia nagłówek.
   *
   * @param head tekst nagłówka komunikatu
   */
  private void setHeadText(String head)
  {
    headLabel.setText(head);
  }
  
  /**
   * Ustawia komunikat
   *
   * @param message tekst komunikatu
   */
  private void setMessageText(String message) {
    messageText.setText(message);
  }
  
  /**
   * Ustawia widoczność przycisku OK.
   *
   * @param dialogType typ komunikatu; dla 5 przycisk OK jest ukryty
   */
  public final void updateOkButton(int dialogType) {
    // Type 5 hides OK; every other value shows it.
    switch (dialogType) {

    case 5: 
      okButton.setVisible(false);
      
      break;
    default: 
      okButton.setVisible(true);
    }
  }
  




























  @Override
  public final void detach()
  {
    // The base detach runs before the owner's focus and default button are restored.
    super.detach();
    
    try
    {
      // If owner is not a Container, the cast throws ClassCastException. If attach never stored
      // owner or focusPolicy, a NullPointerException follows. Both are caught, and the owner's
      // focus state is left as it is.
      Container container = (Container)owner;
      
      container.setFocusTraversalPolicy(focusPolicy);
      Component firstComponent = focusPolicy.getFirstComponent(container);
      Component defaultComponent = focusPolicy.getDefaultComponent(container);
      
      // Focus goes to the policy's first component, then its default component, then the owner's
      // root pane.
      if (firstComponent != null) {
        firstComponent.requestFocus();
      }
      else if (defaultComponent != null) {
        defaultComponent.requestFocus();
      }
      else {
        owner.getRootPane().requestFocus();
      }
      
      if (defaultButton != null) {
        owner.getRootPane().setDefaultButton(defaultButton);
      }
    }
    catch (NullPointerException e) {}catch (ClassCastException e) {}
  }
  





  @Override
  public final void attach(RootPaneContainer container)
  {
    // The default button is read before super.attach runs, so detach can put back the button the
    // owner had.
    defaultButton = container.getRootPane().getDefaultButton();
    super.attach(container);
    
    try
    {
      Container tempContainer = (Container)container;
      
      // owner is assigned only after the cast succeeds; a non-Container owner leaves owner and
      // focusPolicy unchanged.
      owner = container;
      focusPolicy = tempContainer.getFocusTraversalPolicy();
      tempContainer.setFocusTraversalPolicy(new ListFocusTraversalPolicy());
      
      focusPolicy.getFirstComponent(tempContainer);
      
      // Focus passes through the zero-size button before it lands on OK.
      hiddenButton.grabFocus();
      okButton.grabFocus();
    } catch (ClassCastException e) {}
  }
}
