/*
 * A plain bean with getters and setters for one place's coordinates, three address texts and an
 * event type; nothing is checked or derived when a value is set.
 */
package hzy.app.networklibrary.basbean;

/**
 * A place: picked, located or reverse-geocoded, posted with the type of the request it answers.
 */
public class SearchAddressEvent {
    private double latitude;
    private double longitude;
    private String addressName;
    private String addressCity;
    private String address;
    /**
     * Only eventType starts non-null. The three address texts stay null and both coordinates stay
     * 0.0 until set, so an unset coordinate looks like 0.0.
     */
    private String eventType = "";

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
