/*
 * Holds one note: id, title, description, created and updated dates, month, year and week strings,
 * and its attached images. Every date is kept as a string, so any parsing or ordering is left to
 * the caller. There is no logic beyond getters and setters.
 */
package com.belvavio.modakira.seriya.darmodel;

import java.util.ArrayList;

public class darNotesMaster {

    private String notesID;
    private String notesTitle;
    private String notesDescription;
    private String notesCreatedDate;
    private String NotesUpdatedDate;
    private String notesMonth;
    private String notesYear;
    private String notesWeek;
    /**
     * Has no initializer, so it is null until setImageMasterArrayList runs and callers must check
     * before iterating; darGroupByData's list, by contrast, starts empty.
     */
    private ArrayList<darImageMaster> imageMasterArrayList;

    public ArrayList<darImageMaster> getImageMasterArrayList() {
        return imageMasterArrayList;
    }

    public void setImageMasterArrayList(ArrayList<darImageMaster> imageMasterArrayList) {
        // Stores the caller's list reference, so later changes to that list show through this
        // note.
        this.imageMasterArrayList = imageMasterArrayList;
    }

    public String getNotesUpdatedDate() {
        return NotesUpdatedDate;
    }

    public void setNotesUpdatedDate(String notesUpdatedDate) {
        // The field starts with a capital N, so this unqualified name is the field and not the
        // lowercase parameter.
        NotesUpdatedDate = notesUpdatedDate;
    }

    public String getNotesID() {
        return notesID;
    }

    public void setNotesID(String notesID) {
        this.notesID = notesID;
    }

    public String getNotesCreatedDate() {
        return notesCreatedDate;
    }

    public void setNotesCreatedDate(String notesCreatedDate) {
        this.notesCreatedDate = notesCreatedDate;
    }

    public String getNotesMonth() {
        return notesMonth;
    }

    public void setNotesMonth(String notesMonth) {
        this.notesMonth = notesMonth;
    }

    public String getNotesYear() {
        return notesYear;
    }

    public void setNotesYear(String notesYear) {
        this.notesYear = notesYear;
    }

    public String getNotesWeek() {
        return notesWeek;
    }

    public void setNotesWeek(String notesWeek) {
        this.notesWeek = notesWeek;
    }

    public String getNotesTitle() {
        return notesTitle;
    }

    public void setNotesTitle(String notesTitle) {
        this.notesTitle = notesTitle;
    }

    public String getNotesDescription() {
        return notesDescription;
    }

    public void setNotesDescription(String notesDescription) {
        this.notesDescription = notesDescription;
    }

}
