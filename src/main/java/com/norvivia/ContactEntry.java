package com.norvivia;

import java.util.ArrayList;

/**
 * One contact group: the shown name, plus label/value rows for its numbers and emails.
 */
final class ContactEntry {
    private ShareActivity owner;

    ArrayList rows;
    
    String name;
    
    ContactEntry(ShareActivity owner) {
        this.owner = owner;
        this.rows = new ArrayList();
        this.name = "";
    }

}
