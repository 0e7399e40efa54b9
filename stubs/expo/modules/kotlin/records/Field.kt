// Expo host stand-in (expo-modules-core): marks a record property filled from the JS object's key.
package expo.modules.kotlin.records

annotation class Field
