/*
 * Empty data-access class with a no-op constructor and no state.
 */
package com.velberia.pushserver.dao;

public class AccountDao {
	public AccountDao(){
		
	}
}
