/*
 * Represents the status of a disk job as reported in XML: an optional job id, an OK or ERROR
 * result, the action, disk id, an optional description and a progress percentage. Both
 * constructors run through the package-private annotated one, which Simple XML can use. That
 * constructor defaults progress to 0, rejects values outside 0 to 100, and converts the result
 * string into the Result enum. Invalid input therefore fails at construction with
 * IllegalArgumentException.
 */
package com.dortedex.lib.vapix3.disks;

import org.simpleframework.xml.Attribute;

public class VapixJob {
    /**
     * Pairs each result value with the exact text used for it in the XML result attribute.
     */
    public enum Result {
        OK("OK"), ERROR("ERROR");

        private final String xmlRepresentation;

        Result(String xmlRepresentation) {
            this.xmlRepresentation = xmlRepresentation;
        }

        /**
         * Searches the values in order for an exact, case-sensitive match: "OK" gives OK, while
         * "ok", an unknown string or null throws IllegalArgumentException.
         */
        public static Result fromXmlString(String s) {
            for (Result r : values()) {
                if (r.xmlRepresentation.equals(s)) {
                    return r;
                }
            }
            throw new IllegalArgumentException("Invalid result: " + s);
        }
    }

    @Attribute(name = "jobid", required = false)
    private final Integer jobId;
    /**
     * Has no annotation, so it is derived from resultString rather than read from XML.
     */
    private final Result result;
    @Attribute(name = "result")
    private final String resultString;
    @Attribute
    private final String action;
    @Attribute(name = "diskid")
    private final String diskId;
    @Attribute(required = false)
    private final String description;
    /**
     * Stored as a primitive int; the constructor turns a missing value into 0 before assigning it.
     */
    @Attribute(required = false)
    private final int progress;

    /**
     * Passing a null result throws NullPointerException, because its xmlRepresentation is read
     * before delegating.
     */
    public VapixJob(Integer jobId, Result result, String action, String diskId, String description, Integer progress) {
        this(jobId, result.xmlRepresentation, action, diskId, description, progress);
    }

    VapixJob(@Attribute(name = "jobid", required = false) Integer jobId,
                         @Attribute(name = "result") String result,
                         @Attribute(name = "action") String action,
                         @Attribute(name = "diskid") String diskid,
                         @Attribute(name = "description", required = false) String description,
                         @Attribute(name = "progress", required = false) Integer progress) {
        // An absent progress attribute is treated as 0 percent.
        if (progress == null) {
            progress = 0;
        }
        // Bounds are inclusive: 0 and 100 are accepted, while -1 or 101 throws before any field is
        // assigned.
        if (progress < 0 || progress > 100) {
            throw new IllegalArgumentException("Invalid progress: " + progress);
        }
        this.jobId = jobId;
        this.resultString = result;
        this.action = action;
        this.diskId = diskid;
        this.description = description;
        this.progress = progress;

        // Runs last, so an unrecognised result string such as "FAILED" throws after the other
        // fields are set, and the object is never returned.
        this.result = Result.fromXmlString(resultString);
    }

    public Integer getJobId() {
        return jobId;
    }

    public Result getResult() {
        return result;
    }

    public String getAction() {
        return action;
    }

    public String getDiskId() {
        return diskId;
    }

    public String getDescription() {
        return description;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        VapixJob vapixJob = (VapixJob) o;

        // Only jobId and description are compared null-safely, matching the attributes marked not
        // required.
        if (jobId != null ? !jobId.equals(vapixJob.jobId) : vapixJob.jobId != null) return false;
        if (progress != vapixJob.progress) return false;
        if (!resultString.equals(vapixJob.resultString)) return false;
        if (!action.equals(vapixJob.action)) return false;
        if (!diskId.equals(vapixJob.diskId)) return false;
        if (description != null ? !description.equals(vapixJob.description) : vapixJob.description != null)
            return false;
        return result == vapixJob.result;

    }

    @Override
    public int hashCode() {
        int result1 = jobId != null ? jobId.hashCode() : 0;
        result1 = 31 * result1 + resultString.hashCode();
        result1 = 31 * result1 + action.hashCode();
        result1 = 31 * result1 + diskId.hashCode();
        result1 = 31 * result1 + (description != null ? description.hashCode() : 0);
        result1 = 31 * result1 + progress;
        result1 = 31 * result1 + result.hashCode();
        return result1;
    }

    @Override
    public String toString() {
        return "VapixJob{" +
                "jobId=" + jobId +
                ", result='" + result + '\'' +
                ", action='" + action + '\'' +
                ", diskId='" + diskId + '\'' +
                ", description='" + description + '\'' +
                ", progress=" + progress +
                '}';
    }
}
