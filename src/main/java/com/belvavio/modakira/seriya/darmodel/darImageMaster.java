/*
 * Carries one image's raw bytes, its own id and the id of its note, through getters and setters.
 */
package com.belvavio.modakira.seriya.darmodel;

public class darImageMaster {

    private String notesId;
    private String imageId;
    private byte[] eventImage;

    /**
     * Returns the stored array itself, so changes made by the caller change this object's bytes.
     */
    public byte[] getEventImage() {
        return eventImage;
    }

    public void setEventImage(byte[] eventImage) {
        this.eventImage = eventImage;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getNotesId() {
        return notesId;
    }

    public void setNotesId(String notesId) {
        this.notesId = notesId;
    }

}
