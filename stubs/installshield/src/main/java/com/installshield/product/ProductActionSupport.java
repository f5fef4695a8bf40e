// Stand-in for the installer engine: what the engine hands a product action at install time.
package com.installshield.product;

public class ProductActionSupport {
}
