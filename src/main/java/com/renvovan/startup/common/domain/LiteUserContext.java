/*
 * Serializable holder of two int codes, a customer type and a role type, both 0 until set.
 */
package com.renvovan.startup.common.domain;

import java.io.Serializable;

public class LiteUserContext implements Serializable {
  private int customerType;
  private int roleType;

  public int getCustomerType() {
    return customerType;
  }

  public int getRoleType() {
    return roleType;
  }

  public void setCustomerType(int customerType) {
    this.customerType = customerType;
  }

  public void setRoleType(int roleType) {
    this.roleType = roleType;
  }

}
