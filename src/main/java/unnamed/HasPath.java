/*
 * Content that also exposes an android.graphics.Path through getPath.
 */
package unnamed;

import android.graphics.Path;

import com.airbnb.lottie.animation.content.Content;

interface HasPath extends Content{
  Path getPath();
}
