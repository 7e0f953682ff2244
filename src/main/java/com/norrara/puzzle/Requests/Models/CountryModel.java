/*
 * Groups an ID, a Name and a Flag_address as plain strings, with getters, setters and a quoted
 * toString.
 */
package com.norrara.puzzle.Requests.Models;

public class CountryModel {
    private String ID;
    private String Name;
    private String Flag_address;

    /**
     * The parameters name and flag_address differ in case from the Name and Flag_address fields,
     * so those assignments need no this prefix.
     */
    public CountryModel(String ID, String name, String flag_address) {
        this.ID = ID;
        Name = name;
        Flag_address = flag_address;
    }

    public CountryModel() {
    }

    @Override
    public String toString() {
        return "CountryModel{" +
                "ID='" + ID + '\'' +
                ", Name='" + Name + '\'' +
                ", Flag_address='" + Flag_address + '\'' +
                '}';
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getFlag_address() {
        return Flag_address;
    }

    public void setFlag_address(String flag_address) {
        Flag_address = flag_address;
    }
}
