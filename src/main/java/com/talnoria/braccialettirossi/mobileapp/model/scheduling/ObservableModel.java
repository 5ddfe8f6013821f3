/*
 * Observable subclass that also keeps its own protected observer list, empty on construction;
 * registerObserver appends to that list, separately from Observable's own registry, without
 * checking for null or duplicates.
 */
package com.talnoria.braccialettirossi.mobileapp.model.scheduling;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ObservableModel extends Observable {

    protected List<Observer> observers;

    public ObservableModel() {
        observers = new ArrayList<>();
    }

    public void registerObserver(Observer observer) {
        this.observers.add(observer);
    }

}
