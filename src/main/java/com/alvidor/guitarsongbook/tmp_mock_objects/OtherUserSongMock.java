/*
 * Plain holder of a song name, an interpret and tag strings. It has getters, setters and a method
 * that joins the tags into one display string.
 */
package com.alvidor.guitarsongbook.tmp_mock_objects;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtherUserSongMock {

    private String name;

    private String interpret;

    private List<String> tags;

    /**
     * Stores the given list itself, so later changes to it show through getTags.
     */
    public OtherUserSongMock(String name, String interpret, List<String> tags) {
        this.name = name;
        this.interpret = interpret;
        this.tags = tags;
    }

    /**
     * Copies the varargs into a new resizable list, and no arguments give an empty list.
     */
    public OtherUserSongMock(String name, String interpret, String ...tags) {
        this.name = name;
        this.interpret = interpret;
        this.tags = new ArrayList<>();
        this.tags.addAll(Arrays.asList(tags));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInterpret() {
        return interpret;
    }

    public void setInterpret(String interpret) {
        this.interpret = interpret;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Tags must be non-null. The first tag gets a leading space and each later one a comma and
     * space, so [rock, folk] gives " rock, folk" and no tags give "".
     */
    public String getTagsString() {
        StringBuilder tagsStrBuilder = new StringBuilder();
        boolean first = true;
        for (String tag : tags) {
            if (first) { tagsStrBuilder.append(" ").append(tag); first = false; }
            else { tagsStrBuilder.append(", ").append(tag); }
        }
        return tagsStrBuilder.toString();
    }
}
