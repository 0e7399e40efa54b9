// Expo host stand-in (expo-modules-core): marker of an argument record passed from JS.
package expo.modules.kotlin.records

interface Record
