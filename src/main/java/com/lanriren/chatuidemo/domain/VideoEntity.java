/*
 * Plain data holder for one video's file path, title, ID, size and duration.
 */
package com.lanriren.chatuidemo.domain;

public class VideoEntity {

    public String filePath;
    public String title;
    public int ID;
    public int size;
    public int duration;

}
