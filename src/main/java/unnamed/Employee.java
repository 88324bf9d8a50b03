/*
 * Holds one employee record from the Pracownik table: contact text, a PasswordHolder, a status
 * code, an access bit mask, an account state and MapLayoutSettings. Each permission query tests
 * one bit of access; all of them except canLogin, isAudited and isSupervisor are also refused
 * while accountState is 1. As a RowSource it supplies four display columns and keeps its table
 * position in rowIndex. validate and checkPassword report problems by throwing ValidationException
 * with message keys, and buildUpdateQuery builds the SQL that stores a new password for the row
 * matched by name.
 */
package unnamed;

import STAM.Dokument;

import java.awt.Dimension;

// Class representing entity in Pracownik table
public final class Employee implements RowSource {
    /**
     * credentials is still null here, so setPassword creates a new holder; an Employee left like
     * this fails validate on its empty name.
     */
    public Employee() {
        name = address = phone = "";
        setPassword(""); status = 0;
        access = 0; display = new MapLayoutSettings();
    }
    /**
     * Reads indexes 1 to 7 and ignores index 0; fewer than 8 entries throws
     * ArrayIndexOutOfBoundsException, and non-numeric status or access throws
     * NumberFormatException.
     */
    public Employee(String[] data) {
        name = data[1]; address = data[2];
        phone = data[3]; credentials = new PasswordHolder(data[4]);
        status = Integer.parseInt(data[5]); access = Integer.parseInt(data[6]);
        if( (data[7] == null) || (data[7].length() == 0) )
            display = new MapLayoutSettings();
        else display = new MapLayoutSettings(data[7]);
    }
    // Methods managing password data
    public final void setPassword( final String pass ) {
        // Only the first call creates the holder; later calls update it and also overwrite its
        // enteredPassword and storedPassword fields with pass.
        if( credentials == null )
            credentials = new PasswordHolder(pass);
        else {
            credentials.setPassword(pass);
            credentials.enteredPassword = pass;
            credentials.storedPassword = pass;
    } }
    public final String getPassword() {
        return credentials.password; }
    // Method returning display size stored in user settings
    public final Dimension getDisplaySize() {
        return display.windowSize; }
    // Method returning settings in serialized form for use in user table
    public final String getDisplayText() {
        return display.toSettingsString(); }
    // Method returning string representing account status
    public final String getStatusText() {
        // Status 2 and 3 share one label; any other value, including the -1 that validate rejects,
        // gives an empty string.
        return switch (status) {
            case 0 -> Translations.getText("dialog_pracownicy", "operator");
            case 1 -> Translations.getText("dialog_pracownicy", "instalator");
            case 2, 3 -> Translations.getText("dialog_pracownicy", "nadzorca");
            default -> "";
        };
    }
    // Method indicating if user has supervisor status
    public final boolean isSupervisor() {
        // Tests access, not status, and ignores accountState; for example access 0x0003 gives
        // true.
        return ((access & 0x0002) == 0x0002); }
    // Methods checking if user is allowed to use various functions of application
    public final boolean canEditSchedule() {
        // Every check like this one needs accountState other than 1 and its bit set; access 0x8001
        // with accountState 0 allows schedule editing and login, and with accountState 1 only
        // login remains.
        return (accountState != 1 && (access & 0x8000) == 0x8000); }
    public final boolean canViewLogs() {
        return (accountState != 1 && (access & 0x1000) == 0x1000); }
    public final boolean canExport() {
        return (accountState != 1 && (access & 0x10000) == 0x10000); }
    public final boolean canAlarm() {
        return (accountState != 1 && (access & 0x2000) == 0x2000); }
    /**
     * Unlike most permission checks, login ignores accountState.
     */
    public final boolean canLogin() {
        return ((access & 0x0001) == 0x0001); }
    public final boolean canConfigure() {
        return (accountState != 1 && (access & 0x0020) == 0x0020); }
    public final boolean canReset() {
        return (accountState != 1 && (access & 0x0040) == 0x0040); }
    public final boolean canArm() {
        return (accountState != 1 && (access & 0x0080) == 0x0080); }
    public final boolean canDisarm() {
        return (accountState != 1 && (access & 0x0010) == 0x0010); }
    public final boolean canAcknowledge() {
        return (accountState != 1 && (access & 0x0008) == 0x0008); }
    public final boolean canSendSms() {
        return (accountState != 1 && (access & 0x0100) == 0x0100); }
    public final boolean canSendEmail() {
        return (accountState != 1 && (access & 0x0200) == 0x0200); }
    public final boolean canDeleteEvents() {
        return (accountState != 1 && (access & 0x0800) == 0x0800); }
    public final boolean canEditUsers() {
        return (accountState != 1 && (access & 0x0400) == 0x0400); }
    // Method checking if user is monitored for inactivity
    public final boolean isAudited() {
        return ((access & 0x4000) == 0x4000); }
    // Method returning string representation of password
    public final String getPasswordText() {
        return credentials.toString(); }
    // Method creating properly formatted saving query
    public final String buildUpdateQuery( final PasswordHolder holder ) {
        // Writes holder.enteredPassword, not this object's password, into the row whose imie
        // equals name; both values pass through Dokument.escapeSql before being quoted.
        return String.format("UPDATE Pracownik SET password= '%s' " +
                "WHERE imie= '%s';", Dokument.escapeSql(holder.enteredPassword), Dokument.escapeSql(name)); }
    // Method checking if data used to set up Employee contains usable values
    public final void validate()
            throws ValidationException2 {
        // Checks stop at the first failure, in this order: empty name, status -1, access with no
        // bits set, then the holder's own checks and the shared string-field checks.
        if( name.length() == 0 )
            throw new ValidationException("inputHeader", "inputMessEmploye_2");
        else if( status == -1 ) throw new ValidationException("inputHeader", "inputMessEmploye_6");
        else if( access == 0 )
            throw new ValidationException("inputHeader", "inputMessEmploye_7");
        credentials.validate();
        ValidationException.validateStringFields(this);
    }
    // Method checking if provided password is permitted and matches password stored in object
    public final void checkPassword( final PasswordHolder auth )
    throws ValidationException2 {
        // The match is checked first, so a wrong password is reported before either
        // special-character check runs.
        if( !getPassword().equals(auth.password) )
            throw new ValidationException("inputHeaderPass_1", "inputMessPass_3");
        ValidationException.checkNoSpecialChars(auth.password);
        ValidationException.checkNoSpecialChars(name);
    }
    // RowSource implementation
    public final String getColumnName( final int index ) { return ""; }
    public final Object[] getRowData() {
        // Cell order matches getHeaders: name, address, phone, translated status.
        final Object[] arr = new Object[4];
        arr[0] = name; arr[1] = address;
        arr[2] = phone; arr[3] = getStatusText();
        return arr; }
    public final boolean addRow( final Object[] arr ) {
        // Adds nothing: it reports whether the first cell equals this name, and a non-String cell
        // throws ClassCastException.
        final String userName = (String) arr[0];
        return name.equals(userName); }
    /**
     * getRowCount and removeRow only read and write the stored rowIndex, which starts at 0.
     */
    public final int getRowCount() { return rowIndex; }
    public final void removeRow( final int index ) {
        rowIndex = index; }
    public static String[] getHeaders() {
        return new String[]{
                Translations.getText("dialog_pracownicy", "imie"),
                Translations.getText("dialog_pracownicy", "adres"),
                Translations.getText("dialog_pracownicy", "telefon"),
                Translations.getText("dialog_pracownicy", "status")}; }
    public static Class[] getColumnClasses() {
        return new Class[]{
            String.class, String.class, String.class, String.class}; }
    public static boolean[] getColumnEditable() {
        return new boolean[]{false, false, false, false}; }
    /**
     * Returns false when obj has this name and current is a different object from obj, since
     * Employee keeps Object's identity equals; otherwise true. The thrown "false" reaches the
     * catch, and any other exception, such as NullPointerException from a null obj, also parses to
     * false.
     */
    public final boolean checkDuplicate(Employee obj, Employee current) {
        try {
            if( name.equals(obj.name) ) {
                if( !current.equals(obj) )
                    throw new Exception("false");
            }
        } catch( final Exception exc ) {
            return Boolean.parseBoolean(exc.getMessage());
        } return true;
    }
    // Public class fields
    public String name, address, phone;
    public PasswordHolder credentials;
    public int status, accountState, access; public MapLayoutSettings display;
    private int rowIndex;
}
