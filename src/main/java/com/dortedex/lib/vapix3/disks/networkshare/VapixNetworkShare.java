/*
 * Immutable value object for one share entry of the list response, filled by Simple XML from the
 * attributes of a NetworkShare element. Because the fields are final, Simple builds instances
 * through the annotated constructor. equals and hashCode compare all seven fields, and null values
 * take part in both.
 */
package com.dortedex.lib.vapix3.disks.networkshare;

import org.simpleframework.xml.Attribute;

public class VapixNetworkShare {

        @Attribute(name = "NiceName")
        private final String niceName;

        @Attribute(name = "ShareId")
        private final String shareId;

        @Attribute(name = "Address")
        private final String address;

        /**
         * Port and DiskId are optional attributes; when they are missing, the fields stay null.
         */
        @Attribute(name = "Port", required = false)
        private final String port;

        @Attribute(name = "Share")
        private final String share;

        @Attribute(name = "User")
        private final String user;

        @Attribute(name = "DiskId", required = false)
        private final String diskId;

        /**
         * Private, used only by Simple's constructor injection. Each parameter annotation must
         * match its field annotation by name and required flag, or deserialization fails.
         */
        private VapixNetworkShare(@Attribute(name = "NiceName") String niceName,
                                  @Attribute(name = "ShareId") String shareId,
                                  @Attribute(name = "Address") String address,
                                  @Attribute(name = "Port", required = false) String port,
                                  @Attribute(name = "Share") String share,
                                  @Attribute(name = "User") String user,
                                  @Attribute(name = "DiskId", required = false) String diskId) {
                this.niceName = niceName;
                this.shareId = shareId;
                this.address = address;
                this.port = port;
                this.share = share;
                this.user = user;
                this.diskId = diskId;
        }

        public String getNiceName() {
                return niceName;
        }

        public String getShareId() {
                return shareId;
        }

        public String getAddress() {
                return address;
        }

        /**
         * Kept as the raw attribute string; no numeric parsing happens here.
         */
        public String getPort() {
                return port;
        }

        public String getShare() {
                return share;
        }

        public String getUser() {
                return user;
        }

        public String getDiskId() {
                return diskId;
        }

        @Override
        public boolean equals(Object other) {
                // Identity shortcut before the field-by-field comparison.
                if (this == other) {
                        return true;
                }
                // instanceof also returns false for null, so equals(null) is false.
                if (!(other instanceof VapixNetworkShare)) {
                        return false;
                }

                VapixNetworkShare that = (VapixNetworkShare) other;

                // Each field is compared in a null-safe way: two nulls count as equal, while null
                // against non-null does not.
                if (niceName != null ? !niceName.equals(that.niceName) : that.niceName != null)
                        return false;
                if (shareId != null ? !shareId.equals(that.shareId) : that.shareId != null) return false;
                if (address != null ? !address.equals(that.address) : that.address != null) return false;
                if (port != null ? !port.equals(that.port) : that.port != null) return false;
                if (share != null ? !share.equals(that.share) : that.share != null) return false;
                if (user != null ? !user.equals(that.user) : that.user != null) return false;
                return diskId != null ? diskId.equals(that.diskId) : that.diskId == null;

        }

        @Override
        public int hashCode() {
                // Folds the same seven fields as equals with multiplier 31, with null fields
                // adding 0, so an instance whose fields are all null hashes to 0 and equal objects
                // always share a hash.
                int result = niceName != null ? niceName.hashCode() : 0;
                result = 31 * result + (shareId != null ? shareId.hashCode() : 0);
                result = 31 * result + (address != null ? address.hashCode() : 0);
                result = 31 * result + (port != null ? port.hashCode() : 0);
                result = 31 * result + (share != null ? share.hashCode() : 0);
                result = 31 * result + (user != null ? user.hashCode() : 0);
                result = 31 * result + (diskId != null ? diskId.hashCode() : 0);
                return result;
        }
}
