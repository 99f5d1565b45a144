/*
 * Groups the preview cell with arrays of people and content cells. Getters return the stored
 * references, not copies.
 */
package com.valvirex.module.call.video.layout;

/**
 * 整个布局的数据类，包含预览，人像以及内容的数据,决定了该如何布局某种画面
 *
 */

public class LayoutData {

    private final CellData preview;
    private final CellData[] people;
    private final CellData[] content;

    public LayoutData(CellData preview, CellData[] people, CellData[] content) {
        this.preview = preview;
        this.people = people;
        this.content = content;
    }

    public CellData getPreview() {
        return this.preview;
    }

    public CellData[] getPeople() {
        return this.people;
    }

    public CellData[] getContent() {
        return this.content;
    }
}
