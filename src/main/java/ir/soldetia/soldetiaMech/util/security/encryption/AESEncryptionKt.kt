package ir.soldetia.soldetiaMech.util.security.encryption
