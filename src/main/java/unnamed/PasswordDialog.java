/*
 * Dialog that changes the current user's password through the document's asynchronous task queue.
 * Apply reads the three password fields into a PasswordHolder. The current user checks it and the
 * holder validates it. Then an update query is queued, and its completion comes back through
 * handleFlag with code 100. A second insert task, built from an EventPresetter, is queued straight
 * after the update. A ValidationException2 raised on that path is shown with MessageDialogs and
 * leaves the dialog open; when the result arrives the dialog reports it and disposes itself, while
 * Cancel or Escape dispose it without sending anything.
 */
package unnamed;

import STAM.Dokument;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public final class PasswordDialog extends HelpDialog implements ResponseHandler
{
   /**
    * Must be assigned by the caller before Apply is pressed: changePassword, sendPasswordChange
    * and handlePasswordResult all dereference its currentUser, and the constructor never sets it.
    */
   public Dokument document;
   
   public PasswordDialog(JFrame parentWindow, boolean modalOption)
   {
      super("", parentWindow, modalOption);
      
      // Components are created here, so this must run before every call below that touches the
      // fields or buttons.
      initComponents();
      this.setLocation(getCenteredLocation());
      this.setHelpId("config.password");
      
      this.setLanguage();
      
      this.initMnemonics();
      this.initFocusOrder();
      this.initKeyBindings();
      // Packed again after setLanguage, because translated texts can change the preferred sizes
      // computed by the pack inside initComponents.
      this.pack();
   }
  
   private void onCancel()
   {
      closeDialog();
   }
   
   private void onApply()
   {
      changePassword();
   }
      
   private void closeDialog()
   {
      this.dispose();
   }
   
   private void changePassword()
   {
      // The holder is built from the old password; the new and confirmation entries go into its
      // enteredPassword and storedPassword fields, and that is the pairing checkPassword and
      // validate receive.
      PasswordHolder rawPassword = new PasswordHolder(new String(oldPasswordField.getPassword()));
      rawPassword.enteredPassword = new String(newPasswordField.getPassword());
      rawPassword.storedPassword = new String(confirmPasswordField.getPassword());
      
      try
      {
         // Both checks run before anything is queued; if either throws ValidationException2, the
         // catch below shows its message and no request is sent.
         document.currentUser.checkPassword(rawPassword);
         rawPassword.validate();
         
         sendPasswordChange(rawPassword);
         
         // The event insert is queued right after the update, without waiting for the code 100
         // result, and it registers no listener, so its outcome never reaches this dialog.
         EventPresetter event = new EventPresetter();
         event.setPasswordEvent(document.currentUser);
         
         ResponseRouter request = new ResponseRouter();
         request.requestType = 21;
         request.args = new Object[]{event.toInsertSql()};
         
         Dokument.addTask(request, this);
      }
      catch(ValidationException2 ex)
      {
         // The dialog stays open here so the user can correct the entries and press Apply again.
         MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
      }
   }
   
   private void sendPasswordChange(PasswordHolder rawPassword)
   {
      String query = document.currentUser.buildUpdateQuery(rawPassword);
      
      ResponseRouter request = new ResponseRouter();
      request.requestType = 3;
      // Code 100 ties this request's completion to handleFlag, which forwards it to
      // handlePasswordResult.
      request.setRefreshListener(this, 100);
      request.args = new Object[]{query};
      
      Dokument.addTask(request, this);
   }
   
   /**
    * Both outcomes are reported by throwing a ValidationException2 and catching it locally, so one
    * showMessage call serves failure (two-argument constructor) and success (severity 3).
    */
   private void handlePasswordResult(boolean isError)
   {
      try
      {
         if(isError == true)
         {
            throw new ValidationException2("inputHeaderPass_1", "inputMessPass_4");
         }
         
         // The current user's in-memory password is updated only on success, taken from the
         // new-password field as it reads when the result arrives.
         document.currentUser.setPassword(new String(newPasswordField.getPassword()));
         throw new ValidationException2("inputHeaderPass_2", "inputMessPass_5", 3);
      }
      catch(ValidationException2 ex)
      {
         MessageDialogs.showMessage(this, ex.header, ex.getMessage(), ex.severity);
      }

      // Runs after the message in either case, so the dialog closes whether the change succeeded
      // or failed.
      dispose();
   }
   
   private void setLanguage()
   {
      this.setTitle(Translations.getText("panel_main", "title_pass"));
      
      oldPasswordLabel.setText(Translations.getText("panel_main", "old_pass"));
      newPasswordLabel.setText(Translations.getText("panel_main", "new_pass"));
      confirmPasswordLabel.setText(Translations.getText("panel_main", "confirm_pass"));
      
      applyButton.setText(Translations.getText("button", "zastosuj"));
      cancelButton.setText(Translations.getText("button", "anuluj"));
   }
   
   private void initMnemonics()
   {
      // Alt shortcuts use the first letters of the default labels set in initComponents.
      applyButton.setMnemonic(KeyEvent.VK_Z);
      cancelButton.setMnemonic(KeyEvent.VK_A);
   }
   
   private void initFocusOrder()
   {
      // Ustawienie kolejności przemieszczania się kursora między polami
      ListFocusTraversalPolicy policy = new ListFocusTraversalPolicy();
      // Initial focus goes to the old-password field; the order of addComponent calls below is the
      // Tab order.
      policy.defaultFocus = oldPasswordField;
      policy.addComponent(oldPasswordField);
      policy.addComponent(newPasswordField);
      policy.addComponent(confirmPasswordField);
      policy.addComponent(applyButton);
      policy.addComponent(cancelButton);
      
      // Making the dialog a focus traversal policy provider lets the list policy govern traversal
      // among its own children.
      this.setFocusTraversalPolicyProvider(true);
      this.setFocusTraversalPolicy(policy);
   }

   private void initKeyBindings()
   {
      // Enter pressed anywhere in the dialog triggers Apply.
      getRootPane().setDefaultButton(applyButton);
      
      AbstractAction cancelAction = new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            closeDialog();
         }
      };
      // Escape is bound on key release in WHEN_IN_FOCUSED_WINDOW scope, so it closes the dialog
      // from whichever component has focus, not only from the Cancel button.
      cancelButton.getInputMap(JButton.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), "cancelAction");
      cancelButton.getActionMap().put("cancelAction", cancelAction);
   }
   
   // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
   private void initComponents() {//GEN-BEGIN:initComponents
      mainPanel = new JPanel();
      formPanel = new JPanel();
      oldPasswordLabel = new JLabel();
      newPasswordLabel = new JLabel();
      confirmPasswordLabel = new JLabel();
      confirmPasswordField = new JPasswordField();
      oldPasswordField = new JPasswordField();
      newPasswordField = new JPasswordField();
      buttonPanel = new JPanel();
      applyButton = new JButton();
      cancelButton = new JButton();
      // The window is not resizable; labels stretch from a minimum of 78 px, the password fields
      // stay fixed at 150 px, and a 61 px gap sits below the last row.
      setResizable(false);
      mainPanel.setLayout(new BorderLayout());
      oldPasswordLabel.setText("Stare has\u0142o");
      newPasswordLabel.setText("Nowe has\u0142o");
      confirmPasswordLabel.setText("Potwierd\u017a has\u0142o");
      GroupLayout formPanelLayout = new GroupLayout(formPanel);
      formPanel.setLayout(formPanelLayout);
      formPanelLayout.setHorizontalGroup(
         formPanelLayout.createParallelGroup(GroupLayout.LEADING)
         .add(formPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
               .add(oldPasswordLabel, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE)
               .add(newPasswordLabel, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE)
               .add(confirmPasswordLabel, GroupLayout.DEFAULT_SIZE, 78, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(formPanelLayout.createParallelGroup(GroupLayout.TRAILING)
               .add(oldPasswordField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
               .add(newPasswordField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
               .add(confirmPasswordField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE))
            .addContainerGap())
      );
      formPanelLayout.setVerticalGroup(
         formPanelLayout.createParallelGroup(GroupLayout.LEADING)
         .add(formPanelLayout.createSequentialGroup()
            .addContainerGap()
            .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(oldPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .add(oldPasswordLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
            .add(6, 6, 6)
            .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(newPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .add(newPasswordLabel, GroupLayout.PREFERRED_SIZE, 17, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.RELATED)
            .add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE)
               .add(confirmPasswordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
               .add(confirmPasswordLabel, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
            .add(61, 61, 61))
      );
      mainPanel.add(formPanel, BorderLayout.CENTER);
      // Buttons align to the right with no horizontal gap and 5 px vertical padding.
      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 5));
      applyButton.setText("Zastosuj");
      applyButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onApply();
         }
      });
      buttonPanel.add(applyButton);
      cancelButton.setText("Anuluj");
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
            onCancel();
         }
      });
      buttonPanel.add(cancelButton);
      mainPanel.add(buttonPanel, BorderLayout.SOUTH);
      getContentPane().add(mainPanel, BorderLayout.CENTER);
      pack();
   }// </editor-fold>//GEN-END:initComponents

   /**
    * This dialog registers only a flag listener, so the other handlers report every code as
    * unhandled by returning false.
    */
   public boolean handleStrings(int responseCode, String[] responseRecord) {
      return false;
   }

   public boolean handleBytes(int responseCode, byte[] responseRecord, Object param) {
      return false;
   }

   public boolean handleVector(int responseCode, Vector responseRecord) {
      return false;
   }

   /**
    * Returns whether the code was consumed; only 100, the code set in sendPasswordChange, is
    * consumed.
    */
   public boolean handleFlag(int responseCode, boolean isError) {
      boolean matched = true;
      switch(responseCode)
      {
         case 100:
            handlePasswordResult(isError);
            break;
         default: matched = false;
      }
      return matched;
   }

   public boolean handleObjects(int responseCode, Object[] records) {
      return false;
   }

   private javax.swing.JButton applyButton;
   private javax.swing.JPanel buttonPanel;
   private javax.swing.JButton cancelButton;
   private javax.swing.JPasswordField confirmPasswordField;
   private javax.swing.JLabel confirmPasswordLabel;
   private javax.swing.JPanel formPanel;
   private javax.swing.JPanel mainPanel;
   private javax.swing.JPasswordField newPasswordField;
   private javax.swing.JLabel newPasswordLabel;
   private javax.swing.JPasswordField oldPasswordField;
   private javax.swing.JLabel oldPasswordLabel;

}
