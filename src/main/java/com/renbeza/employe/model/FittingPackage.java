/*
 * Serializable group of fittings identified by id and name. It holds two parallel collections: a
 * List of Fitting entries and an ArrayList of FittingUse entries. Both getters return the stored
 * lists themselves, which stay null unless assigned outside these methods.
 */
package com.renbeza.employe.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FittingPackage implements Serializable {

    private List<Fitting> fittingList;
    /**
     * Declared as ArrayList rather than List, so callers of getFittingUseList receive the concrete
     * type.
     */
    private ArrayList<FittingUse> fittingUseList;
    private String id;
    private String name;

    public List<Fitting> getFittingList() {
        return fittingList;
    }

    public ArrayList<FittingUse> getFittingUseList() {
        return fittingUseList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
