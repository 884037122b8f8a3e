/* Stand-in for AFreeChart (org.afree), which no registry serves: only the members the app calls. */
package org.afree.graphics;

public interface PaintType {
}
