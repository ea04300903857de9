/*
 * Plain holder of an upload token's three string fields: the token, its expiry and a domain.
 * Expiry is kept as text without parsing, and all three start null.
 */
package com.renvovan.startup.common.domain;

public class UploadToken {
  private String expires;
  private String my_domain;
  private String token;

  public String getExpires() {
    return expires;
  }

  public String getMy_domain() {
    return my_domain;
  }

  public String getToken() {
    return token;
  }

  public void setExpires(String expires) {
    this.expires = expires;
  }

  public void setMy_domain(String my_domain) {
    this.my_domain = my_domain;
  }

  public void setToken(String token) {
    this.token = token;
  }
}
