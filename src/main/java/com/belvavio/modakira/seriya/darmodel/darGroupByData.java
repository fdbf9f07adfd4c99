/*
 * Pairs a grouping value with the notes filed under it, through plain getters and setters.
 */
package com.belvavio.modakira.seriya.darmodel;

import java.util.ArrayList;

public class darGroupByData {

    private String GroupByValue;
    /**
     * Starts empty, so the getter returns a list until the setter stores another reference.
     */
    private ArrayList<darNotesMaster> notesMasterArrayList = new ArrayList<>();

    public ArrayList<darNotesMaster> getNotesMasterArrayList() {
        return notesMasterArrayList;
    }

    public void setNotesMasterArrayList(ArrayList<darNotesMaster> notesMasterArrayList) {
        this.notesMasterArrayList = notesMasterArrayList;
    }

    public String getGroupByValue() {
        return GroupByValue;
    }

    public void setGroupByValue(String groupByValue) {
        GroupByValue = groupByValue;
    }

}
