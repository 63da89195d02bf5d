/*
 * A mutable holder for eight contact strings, each with a getter and a setter that store their
 * input unchecked. One constructor fills only the title and the other fills nothing. toString
 * prints every field in a fixed order.
 */
package app.net.model;

import app.crypto.StringDecoder;
import app.crypto.StringDecryptor;

public class ContactProfile {
    /**
     * All eight fields start as null. No setter checks its input, so any getter may return null.
     */
    public String name, email, phone, address, city, zipCode, country, title;



    public ContactProfile() {
    }

    /**
     * Only title is set here; the other seven fields stay null until their setters run.
     */
    public ContactProfile(String title) {
        this.title = title;
    }

    public String getName(){
        return this.name;
    }

    public String getEmail() {
        return email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry(){
        return country;
    }

    public String getPhone() {
        return phone;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress(){
        return this.address;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity(){
        return this.city;
    }

    /**
     * The parameter is stored as given, like every other setter here.
     */
    public void setAddress(String s) {
        this.address = s;
    }

    public String getZipCode(){
        return this.zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // The order is title, city, country, address, name, email, zip code and phone. Each value
        // follows its own label string and is closed by a quote, and a null field prints as
        // "null".
        return StringDecoder.decode(new byte[]{}, 250)+ title + '\'' +
                StringDecryptor.decrypt2(new byte[]{}, 159)+ city + '\'' +
                StringDecoder.decode(new byte[]{}, 157)+ country + '\'' +
                StringDecoder.decode(new byte[]{}, 112)+ address + '\'' +
                StringDecryptor.decrypt2(new byte[]{}, 77)+ name + '\'' +
                StringDecryptor.decrypt2(new byte[]{}, 252)+ email + '\'' +
                StringDecoder.decode(new byte[]{}, 89)+ zipCode + '\'' +
                StringDecoder.decode(new byte[]{}, 163)+ phone + '\'' +
                '}';
    }
}
