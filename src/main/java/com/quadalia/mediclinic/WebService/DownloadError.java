/*
 * Checked exception that pairs an underlying exception with the ScheduledCall that failed.
 * Equality and hash code depend only on the call's entityToSynchronize, so two errors for the same
 * entity compare equal whatever their cause. A hash set therefore holds at most one error per
 * entity.
 */
package com.quadalia.mediclinic.WebService;

public class DownloadError extends Exception {
    public final Exception e;
    public final ScheduledCall call;

    public DownloadError(Exception e, ScheduledCall call){
        this.e = e;
        this.call = call;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // With a null entity the hash is 31 * 1 + 0 = 31.
        result = prime
                * result
                + ((call.entityToSynchronize == null) ? 0 : call.entityToSynchronize
                .hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        DownloadError other = (DownloadError) obj;
        if (call.entityToSynchronize == null)
            return other.call.entityToSynchronize == null;

        return call.entityToSynchronize.equals(other.call.entityToSynchronize);
    }

}
