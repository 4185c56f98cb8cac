/*
 * Mutable holder for a contact's name, email and integer sync status, with a getter and setter for
 * each and no value checks.
 */
package com.zenrarex.keybank.main;

public class Contact {

	private String Name;
	private String Email;
	private int Sync_Status;
	
	 /**
	  * Package-private, so only classes in this package can build one; the arguments are stored as
	  * given, nulls included.
	  */
	 Contact(String name, String email, int sync_status) {
	        
	        this.setEmail(email);
	        this.setName(name);
	        this.setSync_Status(sync_status);
	    }


	public String getName() {
		return Name;
	}


	public void setName(String name) {
		Name = name;
	}


	public String getEmail() {
		return Email;
	}


	public void setEmail(String email) {
		Email = email;
	}


	public int getSync_Status() {
		return Sync_Status;
	}


	public void setSync_Status(int sync_Status) {
		Sync_Status = sync_Status;
	}

}
