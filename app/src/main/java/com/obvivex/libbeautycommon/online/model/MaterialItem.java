package com.obvivex.libbeautycommon.online.model;

import java.util.ArrayList;
import java.util.List;

/** A group of the online store (its name, e.g. "wig" or "theme") and its materials. */
public class MaterialItem {
    private String name;
    private List<LayerItem> layers = new ArrayList<LayerItem>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LayerItem> getLayers() {
        return layers;
    }

    public void setLayers(List<LayerItem> layers) {
        this.layers = layers;
    }
}
