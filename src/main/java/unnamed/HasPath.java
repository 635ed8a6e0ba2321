package unnamed;

import android.graphics.Path;

/**
 * Content that exposes its geometry as a Path.
 */
interface HasPath extends Content{
  Path getPath();
}
