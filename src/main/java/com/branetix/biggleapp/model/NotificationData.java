package com.branetix.biggleapp.model;

/**
 * What a system notification shows; imageName and sound may be null.
 */
public class NotificationData {

    private String imageName;
    private int id;
    private String title;
    private String textMessage;
    private String sound;

    /**
     * Copies each argument straight into the field of the same name, in order.
     */
    public NotificationData(String imageName, int id, String title, String textMessage, String sound) {
        this.imageName = imageName;
        this.id = id;
        this.title = title;
        this.textMessage = textMessage;
        this.sound = sound;
    }

    public String getTitle() {
        return title;
    }

    public String getTextMessage() {
        return textMessage;
    }
}
