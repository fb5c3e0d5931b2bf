/*
 * A wallpaper: name becomes the cell's content description, image is what Glide loads.
 */
package net.dalrevio.model

data class ModelWallpaper(val name: String, val image: String)
