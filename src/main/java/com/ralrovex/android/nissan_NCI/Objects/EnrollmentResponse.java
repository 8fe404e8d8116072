package com.ralrovex.android.nissan_NCI.Objects;

/**
 * The enrollment answer to a new account or a new vehicle: which enrollments went through, the
 * vehicle's model year, the error details of a refused enrollment, and the PIN and password set
 * for the vehicle.
 */
public class EnrollmentResponse {
    private boolean customerEnrollment;
    private boolean vehicleEnrollment;
    private boolean enrollmentEV;
    private boolean enrollmentNS;
    private String modelYear;
    private ErrorDetails errorDetails;
    private PinAndPassword pinAndPassword;

    public boolean isCustomerEnrollment() {
        return customerEnrollment;
    }

    public boolean isVehicleEnrollment() {
        return vehicleEnrollment;
    }

    public boolean isEnrollmentEV() {
        return enrollmentEV;
    }

    public boolean isEnrollmentNS() {
        return enrollmentNS;
    }

    public String getModelYear() {
        return modelYear;
    }

    public ErrorDetails getErrorDetails() {
        return errorDetails;
    }

    public PinAndPassword getPinAndPassword() {
        return pinAndPassword;
    }

    /**
     * The "errorDetails" object: the error code and its description.
     */
    public static class ErrorDetails {
        private String errorCode;
        private String errorDescription;

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorDescription() {
            return errorDescription;
        }
    }

    /**
     * The "pinAndPassword" object: the PIN and password set for the vehicle.
     */
    public static class PinAndPassword {
        private String pin;
        private String password;

        public String getPin() {
            return pin;
        }

        public String getPassword() {
            return password;
        }
    }
}
