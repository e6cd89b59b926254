/*
 * Declares setDescription with a postcondition, which Human implements without an annotation.
 */
package com.sybeno.codecontract.tests;

import com.sybeno.codecontract.annotation.Post;

public interface Terrestrial {
	@Post("isContract == false")
	public void setDescription(String description);
}
