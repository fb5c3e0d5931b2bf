/*
 * A category as Gson reads it; its name is the row text.
 */
package net.dalrevio.model

data class ModelCategory(val name: String)
