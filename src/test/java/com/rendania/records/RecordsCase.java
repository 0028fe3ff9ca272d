package com.rendania.records;

import com.rendania.AppCase;

import org.junit.Before;

/** ownerInService's owner, logged in: the home screen's gate is open. */
public abstract class RecordsCase extends AppCase {

	@Before
	public void loggedInOwner() {
		ownerInService();
	}
}
