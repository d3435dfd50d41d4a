/*
 * Declares no methods; implementing it adds nothing but the type itself.
 */
package com.solmeza.multi.inter;

public interface IGetLiveDataCallback {

}
