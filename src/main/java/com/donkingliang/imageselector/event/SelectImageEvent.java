/*
 * Event object that carries a list of selected images between parts of the selector.
 */
package com.donkingliang.imageselector.event;

import com.donkingliang.imageselector.entry.Image;

import java.util.ArrayList;

public class SelectImageEvent {
    /**
     * Held by reference, so the getter returns the same list that was passed in.
     */
    private ArrayList<Image> selectImages;

    public SelectImageEvent(ArrayList<Image> selectImages) {
        this.selectImages = selectImages;
    }

    public ArrayList<Image> getSelectImages() {
        return selectImages;
    }

    public void setSelectImages(ArrayList<Image> selectImages) {
        this.selectImages = selectImages;
    }
}
