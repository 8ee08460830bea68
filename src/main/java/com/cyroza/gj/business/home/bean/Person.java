/*
 * Plain holder with public fields and no accessors. A Person groups contact strings with three
 * nested String-only classes, Picture, Location and Name, each of which stays null until assigned.
 */
package com.cyroza.gj.business.home.bean;

public class Person {
    public Picture picture;
    public String phone;
    public String email;
    public Name name;
    public String cell;
    public Location location;

    public static class Picture {
        public String large;
        public String medium;
        public String thumbnail;
    }

    public static class Location {
        public String state;
        /**
         * Held as a String, so leading zeros or letters in a postcode are kept as given.
         */
        public String postcode;
        public String city;
        public String street;
    }

    public static class Name {
        public String last;
        public String first;
        public String title;
    }
}
