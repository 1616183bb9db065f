/*
 * Database service type; it declares no members for implementers.
 */
package com.daltalor.collabmate.services.database

interface IDatabase {

}
