package com.dortedex.lib.vapix3.applications;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Class representing an application.
 */
@Root(strict = false)
public class VapixApplication {

    /**
     * These strings must match the device's Status attribute exactly and case-sensitively, as
     * fromXmlString uses equals.
     */
    private static final String APPLICATION_STATUS_RUNNING = "Running";
    private static final String APPLICATION_STATUS_STOPPED = "Stopped";
    private static final String APPLICATION_STATUS_IDLE = "Idle";
    private static final String APPLICATION_STATUS_UNKNOWN = "UNKNOWN";
    @Attribute(name = "Name")
    private final String name;
    @Attribute(name = "NiceName", required = false)
    private final String niceName;
    @Attribute(name = "Vendor", required = false)
    private final String vendor;
    @Attribute(name = "Version", required = false)
    private final String version;
    @Attribute(name = "ApplicationID", required = false)
    private final Integer applicationId;
    @Attribute(name = "Status", required = false)
    private final String applicationStatusString;
    @Attribute(name = "ConfigurationPage", required = false)
    private final String configurationPage;
    @Attribute(name = "ValidationResult", required = false)
    private final String validationResult;

    /**
     * Derived from the status string in the constructor and never read from XML itself.
     */
    private final ApplicationStatus applicationStatus;


    /**
     * Constructor matching {@link Root} annotation's requirements. {@link ApplicationStatus} is inferred
     * from {@link #applicationStatusString}.
     *
     * @param name                        name of the application
     * @param niceName                    nice name of the application
     * @param vendor                      vendor of the application
     * @param version                     version of the application
     * @param applicationId               the ID of the application (may be null)
     * @param applicationStatusString     string representing the {@link ApplicationStatus}
     * @param configurationPage           the configuration page of the application (URL)
     * @param validationResult            the application's validation result
     */
    private VapixApplication(
            @Attribute(name = "Name") String name,
            @Attribute(name = "NiceName", required = false) String niceName,
            @Attribute(name = "Vendor", required = false) String vendor,
            @Attribute(name = "Version", required = false) String version,
            @Attribute(name = "ApplicationID", required = false) Integer applicationId,
            @Attribute(name = "Status", required = false) String applicationStatusString,
            @Attribute(name = "ConfigurationPage", required = false) String configurationPage,
            @Attribute(name = "ValidationResult", required = false) String validationResult
    ) {
        // A missing Status attribute becomes UNKNOWN rather than null, so the status is never
        // null.
        if (applicationStatusString == null) {
            applicationStatusString = APPLICATION_STATUS_UNKNOWN;
        }
        this.name = name;
        this.niceName = niceName;
        this.vendor = vendor;
        this.version = version;
        this.applicationId = applicationId;
        this.applicationStatusString = applicationStatusString;
        this.configurationPage = configurationPage;
        this.validationResult = validationResult;

        // An unrecognized status text such as "running" throws IllegalArgumentException, which
        // fails parsing of the whole list.
        applicationStatus = ApplicationStatus.fromXmlString(applicationStatusString);
    }

    /**
     * Public constructor.
     *  @param name                        name of the application
     * @param niceName                    nice name of the application
     * @param vendor                      vendor of the application
     * @param version                     version of the application
     * @param applicationId               the ID of the application (may be null)
     * @param applicationStatus          the {@link ApplicationStatus}
     * @param configurationPage           the configuration page of the application (URL)
     * @param validationResult            the application's validation result
     */
    public VapixApplication(
            String name,
            String niceName,
            String vendor,
            String version,
            Integer applicationId,
            ApplicationStatus applicationStatus,
            String configurationPage,
            String validationResult
    ) {
        // A null status is passed on as null and then becomes UNKNOWN in the private constructor.
        this(name, niceName, vendor, version, applicationId,
                applicationStatus != null ? applicationStatus.xmlRepresentation : null,
                configurationPage, validationResult);
    }

    /**
     * @return name of the application
     */
    public String getName() {
        return name;
    }

    /**
     * @return nice name of this application
     */
    public String getNiceName() {
        return niceName;
    }

    /**
     * @return vendor of this application.
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * @return version of this application.
     */
    public String getVersion() {
        return version;
    }

    /**
     * @return application ID or null if missing from the underlying XML.
     */
    public Integer getApplicationId() {
        return applicationId;
    }

    /**
     * @return the {@link ApplicationStatus application status}
     */
    public ApplicationStatus getApplicationStatus() {
        return applicationStatus;
    }

    /**
     * @return the configuration page of the application (URL)
     */
    public String getConfigurationPage() {
        return configurationPage;
    }

    /**
     * @return the application's validation result
     */
    public String getValidationResult() {
        return validationResult;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VapixApplication that = (VapixApplication) o;

        // Name is assumed non-null, as it is a required attribute; a null name here throws
        // NullPointerException.
        if (!name.equals(that.name)) {
            return false;
        }
        if (niceName != null ? !niceName.equals(that.niceName) : that.niceName != null) {
            return false;
        }
        if (vendor != null ? !vendor.equals(that.vendor) : that.vendor != null) {
            return false;
        }
        if (version != null ? !version.equals(that.version) : that.version != null) {
            return false;
        }
        if (applicationId != null ? !applicationId.equals(that.applicationId) : that.applicationId != null) {
            return false;
        }
        if (
                applicationStatusString != null ?
                        !applicationStatusString.equals(that.applicationStatusString) :
                        that.applicationStatusString != null
                ) {
            return false;
        }
        if (
                configurationPage != null ?
                        !configurationPage.equals(that.configurationPage) :
                        that.configurationPage != null
                ) {
            return false;
        }
        if (
                validationResult != null ?
                        !validationResult.equals(that.validationResult) :
                        that.validationResult != null
                ) {
            return false;
        }
        return applicationStatus == that.applicationStatus;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal objects get equal hashes.
        int result = name.hashCode();
        result = 31 * result + (niceName != null ? niceName.hashCode() : 0);
        result = 31 * result + (vendor != null ? vendor.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (applicationId != null ? applicationId.hashCode() : 0);
        result = 31 * result + (applicationStatusString != null ? applicationStatusString.hashCode() : 0);
        result = 31 * result + (configurationPage != null ? configurationPage.hashCode() : 0);
        result = 31 * result + (validationResult != null ? validationResult.hashCode() : 0);
        result = 31 * result + (applicationStatus != null ? applicationStatus.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "VapixApplication{" +
                "name='" + name + '\'' +
                ", niceName='" + niceName + '\'' +
                ", vendor='" + vendor + '\'' +
                ", version='" + version + '\'' +
                ", applicationId=" + applicationId +
                ", configurationPage='" + configurationPage + '\'' +
                ", validationResult='" + validationResult + '\'' +
                ", applicationStatus=" + applicationStatus +
                '}';
    }

    /**
     * Enum class for application statuses
     */
    public enum ApplicationStatus {
        RUNNING(APPLICATION_STATUS_RUNNING),
        STOPPED(APPLICATION_STATUS_STOPPED),
        IDLE(APPLICATION_STATUS_IDLE),
        UNKNOWN(APPLICATION_STATUS_UNKNOWN);

        /**
         * Compared by exact match in fromXmlString, so these strings need to stay unique.
         */
        private final String xmlRepresentation;

        /**
         * Constructor for the {@link ApplicationStatus} enum so we can match the XML format.
         *
         * @param xmlRepresentation the value as represented in the XML
         */
        ApplicationStatus(String xmlRepresentation) {
            this.xmlRepresentation = xmlRepresentation;
        }

        /**
         * Linear scan over all values; null and unmatched input both throw rather than giving
         * UNKNOWN.
         */
        public static ApplicationStatus fromXmlString(String string) {
            for (ApplicationStatus applicationStatus : values()) {
                if (applicationStatus.xmlRepresentation.equals(string)) {
                    return applicationStatus;
                }
            }
            throw new IllegalArgumentException("Invalid status type: " + string);
        }
    }
}
