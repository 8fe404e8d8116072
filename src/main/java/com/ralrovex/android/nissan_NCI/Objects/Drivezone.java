package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * One boundary alert (drive zone) of a vehicle: its schedules, status, alert type, whether it is
 * active on the vehicle ("true" or "false"), and its area, given as a circle, a rectangle or a
 * polygon.
 */
public class Drivezone {
    private List<Schedules> schedules;
    private String status;
    private String alertType;
    private String onDeviceStatus;
    private Circle circle;
    private Rectangle rectangle;
    private List<Point> polygon;

    public List<Schedules> getSchedules() {
        return schedules;
    }

    public String getStatus() {
        return status;
    }

    public String getAlertType() {
        return alertType;
    }

    public String getOnDeviceStatus() {
        return onDeviceStatus;
    }

    public Circle getCircle() {
        return circle;
    }

    public Rectangle getRectangle() {
        return rectangle;
    }

    public List<Point> getPolygon() {
        return polygon;
    }

    /**
     * A circular area around its "center" point.
     */
    public static class Circle {
        private Point center;

        public Point getCenter() {
            return center;
        }
    }

    /**
     * A rectangular area given by its south-west and north-east corners.
     */
    public static class Rectangle {
        private Point southWest;
        private Point northEast;

        public Point getSouthWest() {
            return southWest;
        }

        public Point getNorthEast() {
            return northEast;
        }
    }

    /**
     * A point of an area and its street address.
     */
    public static class Point {
        private Address address;

        public Address getAddress() {
            return address;
        }
    }

    /**
     * The street address of a point. The alert list shows it through toString.
     */
    public static class Address {
        private String addressLine1;
        private String city;
        private String region;
        private String postalCode;
        private String country;

        /**
         * The parts joined by ", ", a missing part written as "null" (for example "12 Main St,
         * Springfield, null, null, null"); the alert list strips the "null" parts.
         */
        @Override
        public String toString() {
            return addressLine1 + ", " + city + ", " + region + ", " + postalCode + ", " + country;
        }
    }
}
