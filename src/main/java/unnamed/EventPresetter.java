/*
 * Builds Event records that log an operator's edits. The constructor presets panelId 255 and
 * sourceType 10, and each setter fills in the text, kind, name and flags. Each setter stores the
 * acting employee's name, broker.name, as the event name, so when that name is non-empty
 * EventInfoFrame's source-type-10 test looks that employee up.
 */
package unnamed;

public final class EventPresetter
extends Event {
    public EventPresetter() {
        this.panelId = 255;
        this.sourceType = 10;
    }

    public final void setNewSubscriberEvent(Subscriber subscriber, Employee broker) {
        this.applySubscriberEvent(subscriber, broker, Translations.getText("edit_event", "new_sub"));
    }

    public final void setEditSubscriberEvent(Subscriber subscriber, Employee broker) {
        this.applySubscriberEvent(subscriber, broker, Translations.getText("edit_event", "edit_sub"));
    }

    public final void setDeleteSubscriberEvent(Subscriber subscriber, Employee broker) {
        this.applySubscriberEvent(subscriber, broker, Translations.getText("edit_event", "del_sub"));
    }

    private void applySubscriberEvent(Subscriber subscriber, Employee broker, String action) {
        // The id is zero-padded to nine digits, e.g. action "Added", abonentId 42 and systemName
        // "Shop" give "Added: 000000042 - Shop".
        this.text = String.format("%1$s: %2$09d - %3$s", action, subscriber.abonentId, subscriber.systemName);
        // The zone number carries the abonent id, so EventInfoFrame queries that subscriber for
        // these events.
        this.zoneNumber = subscriber.abonentId;
        // Edit events use kind 8 and flags 18; setTextEvent differs only in using kind 9.
        this.kind = 8;
        this.name = broker.name;
        this.flags = 18;
    }

    public final void setNewEmployeeEvent(Employee target, Employee broker) {
        this.applyEmployeeEvent(target, broker, Translations.getText("edit_event", "new_employee"));
    }

    public final void setEditEmployeeEvent(Employee original, Employee target, Employee broker) {
        String message = Translations.getText("edit_event", "edit_employee");
        String employeeName = original.name;
        // The old name goes in parentheses and the new one after the colon, e.g. message "Edited",
        // original "A" and target "B" give "Edited (A): B".
        this.applyEmployeeEvent(target, broker, String.format("%s (%s)", message, employeeName));
    }

    public final void setDeleteEmployeeEvent(Employee target, Employee broker) {
        this.applyEmployeeEvent(target, broker, Translations.getText("edit_event", "del_employee"));
    }

    private void applyEmployeeEvent(Employee target, Employee broker, String action) {
        // Employee events leave zoneNumber as it was.
        this.text = String.format("%s: %s", action, target.name);
        this.kind = 8;
        this.name = broker.name;
        this.flags = 18;
    }

    public final void setConfigEvent(Employee broker) {
        String configuration = Translations.getText("edit_event", "config");
        this.text = String.format("%s", configuration);
        this.kind = 8;
        this.name = broker.name;
        this.flags = 18;
    }

    public final void setSynopticEvent(Employee broker) {
        String synoptic = Translations.getText("edit_event", "synoptic");
        this.text = String.format("%s", synoptic);
        this.kind = 8;
        this.name = broker.name;
        this.flags = 18;
    }

    public final void setPasswordEvent(Employee broker) {
        String password = Translations.getText("edit_event", "password");
        // The broker's name appears both in the text and as the event name.
        this.text = String.format("%s %s", password, broker.name);
        this.kind = 8;
        this.name = broker.name;
        this.flags = 18;
    }

    public final void setTextEvent(String text, Employee broker) {
        this.text = text;
        this.kind = 9;
        this.name = broker.name;
        this.flags = 18;
    }
}
